/*
 * Holds the data needed to recreate one falling object (position, variant index, type and several
 * flags) and converts it to and from libGDX JSON. write stores the type as its integer value and
 * read turns it back with FallingObjectType.fromValue, so the keys written and the keys read must
 * stay in step.
 */
package com.zaltefen.game.luckyballoon.view;

import com.zaltefen.game.luckyballoon.models.FallingObjectType;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class FallingObjectState implements Json.Serializable {
    
    /**
     * Positions and toLeft start at -1 until set; index starts at 0.
     */
    private int posX = -1;
    private int posY = -1;
    private int index;
    /**
     * It has no setter and is neither written nor read, so every instance, including one restored
     * by read, reports 1.
     */
    private int points = 1;
    private FallingObjectType type; 
    private int toLeft = -1;
    
    private boolean isCounted = false;
    private boolean isSpecialTrap = false;
    private boolean isMultiplied = false;
    
    public FallingObjectType getType() {
        return type;
    }       

    public void setType(FallingObjectType type) {
        this.type = type;
    }    
    
    public boolean getIsMultiplied() {
        return isMultiplied;
    }

    public void setIsMultiplied(boolean isMultiplied) {
        this.isMultiplied = isMultiplied;
    }
    
    public boolean getIsSpecialTrap() {
        return isSpecialTrap;
    }

    public void setIsSpecialTrap(boolean isSpecialTrap) {
        this.isSpecialTrap = isSpecialTrap;
    }
    
    public boolean getIsCounted() {
        return isCounted;
    }

    public void setIsCounted(boolean isCounted) {
        this.isCounted = isCounted;
    }
    
    public int getToLeft() {
        return toLeft;
    }

    public void setToLeft(int val) {
        toLeft = val;
    }
    
    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }   

    public int getPoints() {
        return points;
    }
    
    @Override
    public void write(Json json) {
        json.writeValue("posX", posX);
        json.writeValue("posY", posY);
        // Stored as the enum's integer value rather than its name; read converts it back.
        json.writeValue("type", type.getValue());
        json.writeValue("index", index);
        json.writeValue("toLeft", toLeft);
        json.writeValue("isCounted", isCounted);
        json.writeValue("isSpecialTrap", isSpecialTrap);
        json.writeValue("isMultiplied", isMultiplied);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Each value is read as a boxed Integer or Boolean and unboxed into the primitive field,
        // so every key that write produces has to be present in the data.
        posX = json.readValue("posX", Integer.class, jsonData);
        posY = json.readValue("posY", Integer.class, jsonData);
        index = json.readValue("index", Integer.class, jsonData);        
        toLeft = json.readValue("toLeft", Integer.class, jsonData);
        isCounted = json.readValue("isCounted", Boolean.class, jsonData);
        isSpecialTrap = json.readValue("isSpecialTrap", Boolean.class, jsonData);
        isMultiplied = json.readValue("isMultiplied", Boolean.class, jsonData);
        
        // Type is read last, after the other fields, and mapped back through fromValue.
        int val = json.readValue("type", Integer.class, jsonData);
        type = FallingObjectType.fromValue(val);
    }    
}
