/*
 * Plain data holder for one package offer as parsed: an id, cover image, description, title, price
 * and a string selection flag.
 */
package com.hello.octopus.model;

/**
 * A time package (套餐). isCheck is "1" when chosen.
 */
public class Food {

    public String timeId;
    public String cover;
    public String descrip;
    public String title;
    public String price;
    public String isCheck;

    public String getCover() {
        return cover;
    }

    public String getDescrip() {
        return descrip;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
