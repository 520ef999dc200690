package com.hello.octopus.model;

import java.io.Serializable;

/**
 * Serializable game entry with id, name, dark and bright icon paths, and two flag strings, isHave
 * and isSelect.
 */
public class FilterGame implements Serializable {

    /**
     * gameId	String	游戏ID
     * gameName	String	游戏名称
     * gamePic_Dark	String	游戏暗图标
     * gamePic_Bright	String	游戏亮图标
     */
    public String gameId;
    /**
     * Fields are public, so code can read and set them directly as well as through the accessors.
     */
    public String gameName;
    public String gamePic_Dark;
    public String gamePic_Bright;
    /**
     * isHave has no accessor methods; it is used only as a public field.
     */
    public String isHave;       //有没有
    /**
     * isSelect is a string flag, not a boolean, so callers compare its text value.
     */
    public String isSelect;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGamePic_Dark() {
        return gamePic_Dark;
    }

    public void setGamePic_Dark(String gamePic_Dark) {
        this.gamePic_Dark = gamePic_Dark;
    }

    public String getGamePic_Bright() {
        return gamePic_Bright;
    }

    public void setGamePic_Bright(String gamePic_Bright) {
        this.gamePic_Bright = gamePic_Bright;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public String getIsSelect() {
        return isSelect;
    }
}
