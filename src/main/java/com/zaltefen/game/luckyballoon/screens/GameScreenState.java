/*
 * Holds a snapshot of a running round: timers, balloon position, score, trap settings, state flags
 * and the falling objects. It converts that snapshot to and from JSON through libGDX's
 * Json.Serializable hooks. write() stores each field under its own name and the object list under
 * fallingObjects, and read() must use the same keys and types.
 */
package com.zaltefen.game.luckyballoon.screens;

import com.zaltefen.game.luckyballoon.view.FallingObjectState;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class GameScreenState implements Json.Serializable {
    public long startGameTime;
    public long lastTrapTime;
    public long lastCloudTime;
    public int balloonX;
    public int balloonY;
    public int balloonOriginalY;
    public long score;
    public int multiplier;
    public float spawnSpecialTrapChance;
    public int trapSpecial;
    public boolean isSpecialTrapActive;
    public int counter;
    public int trapPeriod;
    public boolean isStarted;
    public boolean isPaused;
    public boolean isFinished;

    /**
     * Starts as an empty array, so a freshly built state can be iterated and serialized without
     * null checks; read() replaces the whole array.
     */
    public Array<FallingObjectState> fallingObjectStates = new Array<FallingObjectState>();

    @Override
    public void write(Json json) {
        // These key names are the contract with read(); renaming one on only one side loses that
        // value on load.
        json.writeValue("startGameTime", startGameTime);
        json.writeValue("lastTrapTime", lastTrapTime);
        json.writeValue("lastCloudTime", lastCloudTime);
        json.writeValue("balloonX", balloonX);
        json.writeValue("balloonY", balloonY);
        json.writeValue("balloonOriginalY", balloonOriginalY);
        json.writeValue("score", score);
        json.writeValue("multiplier", multiplier);
        json.writeValue("spawnSpecialTrapChance", spawnSpecialTrapChance);
        json.writeValue("trapSpecial", trapSpecial);
        json.writeValue("isSpecialTrapActive", isSpecialTrapActive);
        json.writeValue("counter", counter);
        json.writeValue("trapPeriod", trapPeriod);
        json.writeValue("isStarted", isStarted);
        json.writeValue("isPaused", isPaused);
        json.writeValue("isFinished", isFinished);

        // Each element is written with FallingObjectState as its known type, so entries of exactly
        // that class carry no class tag, and read() must supply the element type.
        json.writeArrayStart("fallingObjects");
        for (FallingObjectState fallingObjectState : fallingObjectStates)
            json.writeValue(fallingObjectState, FallingObjectState.class);
        json.writeArrayEnd();


    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Each value is read as a boxed type and unboxed into a primitive field. A key absent from
        // jsonData yields null, and unboxing that null throws a NullPointerException.
        startGameTime = json.readValue("startGameTime", Long.class, jsonData);
        lastTrapTime = json.readValue("lastTrapTime", Long.class, jsonData);
        lastCloudTime = json.readValue("lastCloudTime", Long.class, jsonData);
        balloonX = json.readValue("balloonX", Integer.class, jsonData);
        balloonY = json.readValue("balloonY", Integer.class, jsonData);
        balloonOriginalY = json.readValue("balloonOriginalY", Integer.class, jsonData);
        score = json.readValue("score", Long.class, jsonData);
        multiplier = json.readValue("multiplier", Integer.class, jsonData);
        spawnSpecialTrapChance = json.readValue("spawnSpecialTrapChance", Float.class, jsonData);
        trapSpecial = json.readValue("trapSpecial", Integer.class, jsonData);
        isSpecialTrapActive = json.readValue("isSpecialTrapActive", Boolean.class, jsonData);
        counter = json.readValue("counter", Integer.class, jsonData);
        trapPeriod = json.readValue("trapPeriod", Integer.class, jsonData);
        isStarted = json.readValue("isStarted", Boolean.class, jsonData);
        isPaused = json.readValue("isPaused", Boolean.class, jsonData);
        isFinished = json.readValue("isFinished", Boolean.class, jsonData);

        // Passing FallingObjectState as the element type makes each entry come back as that class
        // rather than as generic JSON data.
        fallingObjectStates = json.readValue("fallingObjects", Array.class,
                FallingObjectState.class, jsonData);
    }
}
