/*
 * Binds a list of Food items to checkbox rows and lets the user pick one at a time. getView
 * inflates or recycles a row and initData fills it from the Food. A checkbox click clears any
 * earlier pick through clearFoodsCheck, marks the clicked Food with isCheck "1" and keeps it in
 * choose. After each click the choice, or null, goes to Confirm2Activity.confirmActivity when that
 * static reference is set, and the list is redrawn so checkboxes follow the isCheck flags.
 */
package com.hello.octopus.controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.order.Confirm2Activity;
import com.hello.octopus.model.Food;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;

import java.util.ArrayList;

public class Food2Adapter extends BaseAdapter {
    /**
     * When true, initData hides every row's checkbox so nothing can be picked; it is read on each
     * bind, so a change shows only after notifyDataSetChanged.
     */
    public  boolean isClick = false;
    public  ArrayList<Food> foods;
    /**
     * The Food picked last, or null after it is unchecked; passed to initAllMoney on each click.
     */
    public Food choose;
    private BaseActivity activity;

    public Food2Adapter( ArrayList<Food> foods, BaseActivity activity) {
        this.foods = foods;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return foods.size();
    }

    @Override
    public Object getItem(int i) {
        return foods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null){
            viewHolder = new ViewHolder();
            view = View.inflate(activity, R.layout.item_food_2,null);

            viewHolder.cb_choose_food = (CheckBox)view.findViewById(R.id.cb_choose_food);
            viewHolder.img_food = (ImageView)view.findViewById(R.id.img_food);
            viewHolder.tv_detail = (TextView)view.findViewById(R.id.tv_detail);
            viewHolder.tv_food_name = (TextView)view.findViewById(R.id.tv_food_name);
            viewHolder.tv_money = (TextView)view.findViewById(R.id.tv_money);

            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Food food = foods.get(i);
        initData(viewHolder,food,i);
        final ViewHolder finalViewHolder = viewHolder;
        // A fresh listener is set on every bind, so a recycled checkbox always acts on the current
        // position i rather than the row it was first built for.
        viewHolder.cb_choose_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state.
                boolean checked = finalViewHolder.cb_choose_food.isChecked();
                Food food = foods.get(i);
                if(checked) {
                    clearFoodsCheck();
                    food.isCheck  = "1";
                    // Removing and re-adding at the same index puts the same object back in place,
                    // leaving order and size unchanged.
                    foods.remove (i);
                    foods.add (i,food);
                    choose = food;
                }else {
                    clearFoodsCheck();
                    choose = null;
                }

                if(Confirm2Activity.confirmActivity!=null){
                    Confirm2Activity.confirmActivity.initAllMoney(choose);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }
    /**
     * Clears isCheck on the first Food whose flag is non-empty and stops there; the click handler
     * keeps at most one flag set by calling this before it sets a new one.
     */
    public void clearFoodsCheck(){
        for(int i=0; i<foods.size(); i++){
            if(StringUtils.isEmpty(foods.get (i).isCheck)){
                continue;
            }
            Food food = foods.get (i);
            food.isCheck = "";
            foods.remove (i);
            foods.add (i,food);
            break;
        }
    }
    public void initData(ViewHolder viewHolder,Food food,int i){
        viewHolder.img_food.setImageResource(R.drawable.img_default);
        ImageLoaderHelper.displayNetBarImage(viewHolder.img_food,food.cover);

        viewHolder.tv_detail.setText(food.descrip);
        // The price string is parsed as a double, so "12" shows as "¥\t12.0"; a non-numeric price
        // throws NumberFormatException.
        viewHolder.tv_money.setText("¥\t" + Double.parseDouble(food.getPrice()));
        viewHolder.tv_food_name.setText(food.getTitle());

        // Any non-empty isCheck counts as checked, which matches the "1" set by the click handler.
        if(StringUtils.isEmpty(food.isCheck)){
            viewHolder.cb_choose_food.setChecked(false);
        }else {
            viewHolder.cb_choose_food.setChecked(true);
        }

        if(isClick){
            viewHolder.cb_choose_food.setVisibility(View.GONE);
        }else {
            viewHolder.cb_choose_food.setVisibility(View.VISIBLE);
        }

    }
    class ViewHolder{
            private TextView tv_food_name,tv_money,tv_detail;
            private ImageView img_food;
            private CheckBox cb_choose_food;
    }
}
