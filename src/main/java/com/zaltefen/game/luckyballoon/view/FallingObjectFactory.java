/*
 * Builds FallingObject instances for each falling object type, either fresh with a new
 * FallingObjectState or rebuilt from an existing state. The constructor loads the meteorite, bird
 * and wind-trap animation sheets once, cuts them into frame arrays and caches the wire image; each
 * trap or wire object created afterwards through the cached fields receives those same arrays
 * rather than copies. Laundry and cloud objects get a one-element array looked up by the variant
 * index kept in their state, so getObjectFromState can restore the same image that the random
 * fresh-object methods picked.
 */
package com.zaltefen.game.luckyballoon.view;

import com.zaltefen.game.luckyballoon.images.ImageProvider;
import com.zaltefen.game.luckyballoon.models.FallingObjectType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class FallingObjectFactory {
    
    /**
     * Source of the single-image regions; it must be assigned before initiateWire runs.
     */
    private ImageProvider imageProvider;
    
    public FallingObjectFactory(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
        // The four initiate calls fill the frame fields that the get methods pass on; initiateWire
        // reads imageProvider, so the field assignment above has to come first.
        initiateMeteorite();
        initiateBird();
        initiateWind();
        initiateWire();
    }
    
    /**
     * Dispatches on the state's type: the three trap types delegate to their FromState methods so
     * they reuse the cached frame arrays, while wire, laundry and cloud get a new one-element
     * array; the given state object itself is handed to the FallingObject.
     */
    public FallingObject getObjectFromState(FallingObjectState foState) {
        FallingObjectType type = foState.getType();
        TextureRegion[] textureRegions = null;
        switch(type){
            case WireLaundry:
                textureRegions = new TextureRegion[]{imageProvider.getWireLaundry()};
                break;
            case Laundry:
                // The stored index selects the same laundry variant that getLaundry picked at
                // random.
                textureRegions = new TextureRegion[]{imageProvider.getLaundry(foState.getIndex())};
                break;
            case WindTrap:
                return getWindTrapFromState(foState);
            case MeteoriteTrap:
                return getMeteoriteTrapFromState(foState);                
            case BirdTrap:
                return getBirdTrapFromState(foState);
            case Cloud:
                textureRegions = new TextureRegion[]{imageProvider.getCloud(foState.getIndex())};
                break;
        }                
        return new FallingObject(imageProvider, textureRegions, foState, type);
    }
    
    public FallingObject getWireLaundry() {
        FallingObjectState state = new FallingObjectState();
        state.setType(FallingObjectType.WireLaundry);
        return new FallingObject(imageProvider, wireTextureRegions, state, state.getType());
    }
    
    public FallingObject getLaundry() {        
        TextureRegion[] textureRegions = new TextureRegion[1];
        // MathUtils.random(int, int) includes both bounds, giving variant 0, 1 or 2; the index is
        // saved in the state so a restored object shows the same image.
        int laundryType = MathUtils.random(0, 2);        
        textureRegions[0] = imageProvider.getLaundry(laundryType);   
        FallingObjectState state = new FallingObjectState();
        state.setType(FallingObjectType.Laundry);
        state.setIndex(laundryType);
        return new FallingObject(imageProvider, textureRegions, state, state.getType());
    }
    
    public FallingObject getCloud() {
        TextureRegion[] textureRegions = new TextureRegion[1];
        int cloudType = MathUtils.random(0, 2);        
        textureRegions[0] = imageProvider.getCloud(cloudType);
        FallingObjectState state = new FallingObjectState();
        state.setType(FallingObjectType.Cloud);
        state.setIndex(cloudType);
        return new FallingObject(imageProvider, textureRegions, state, state.getType());
    }
    
    public FallingObject getWindTrap() {
        FallingObjectState state = new FallingObjectState();
        state.setType(FallingObjectType.WindTrap);
        return new FallingObject(imageProvider, windTrapFrames, state, state.getType());
    }

    public FallingObject getBirdTrap() {
        FallingObjectState state = new FallingObjectState();
        state.setType(FallingObjectType.BirdTrap);
        // Birds are the only objects given a second frame array, the mirrored left-facing frames.
        return new FallingObject(imageProvider, birdFrames, birdLeftTextureRegions, state, state.getType());
    }

    public FallingObject getMeteoriteTrap() {
        FallingObjectState state = new FallingObjectState();
        state.setType(FallingObjectType.MeteoriteTrap);
        return new FallingObject(imageProvider, meteoriteFrames, state, state.getType());
    }
    
    public FallingObject getWireLaundryFromState(FallingObjectState foState) {
        return new FallingObject(imageProvider, wireTextureRegions, foState, foState.getType());
    }
    
    /**
     * Same lookup as the Laundry branch of getObjectFromState, building a fresh array on each
     * call.
     */
    public FallingObject getLaundryFromState(FallingObjectState foState) {        
        TextureRegion[] textureRegions = new TextureRegion[1];
        textureRegions[0] = imageProvider.getLaundry(foState.getIndex());           
        return new FallingObject(imageProvider, textureRegions, foState, foState.getType());
    }
    
    public FallingObject getCloudFromState(FallingObjectState foState) {
        TextureRegion[] textureRegions = new TextureRegion[1];
        textureRegions[0] = imageProvider.getCloud(foState.getIndex());     
        return new FallingObject(imageProvider, textureRegions, foState, foState.getType());
    }
    
    public FallingObject getWindTrapFromState(FallingObjectState foState) {
        return new FallingObject(imageProvider, windTrapFrames, foState, foState.getType());
    }

    public FallingObject getBirdTrapFromState(FallingObjectState foState) {
        return new FallingObject(imageProvider, birdFrames, birdLeftTextureRegions, foState, foState.getType());
    }

    public FallingObject getMeteoriteTrapFromState(FallingObjectState foState) {
        return new FallingObject(imageProvider, meteoriteFrames, foState, foState.getType());
    }
        
    /**
     * Loads a sheet of six frames stacked in one column and flattens them top to bottom into
     * meteoriteFrames.
     */
    private void initiateMeteorite() {
        int FRAME_COLS_METEORITE = 1;	
        int FRAME_ROWS_METEORITE = 6;	
        Texture meteoriteSheet = new Texture(Gdx.files.internal("animations/meteorite_sheet.png"));		
        
        // Each cell is the full sheet width and one sixth of its height; for a 64 by 384 pixel
        // sheet that is 64 by 64 per frame, and integer division drops any leftover pixels.
        TextureRegion[][] tmp = TextureRegion.split(meteoriteSheet, meteoriteSheet.getWidth() / FRAME_COLS_METEORITE, meteoriteSheet.getHeight() / FRAME_ROWS_METEORITE);				
        meteoriteFrames = new TextureRegion[FRAME_COLS_METEORITE * FRAME_ROWS_METEORITE];
        int index = 0;
        for (int i = 0; i < FRAME_ROWS_METEORITE; i++) {
            for (int j = 0; j < FRAME_COLS_METEORITE; j++) {
                // Row-major copy where index equals i times the column count plus j, so with one
                // column the frames keep their vertical order.
                meteoriteFrames[index++] = tmp[i][j];
            }
        }	        
    }
    
    private void initiateBird() {
        final int FRAME_COLS = 5;	
	final int FRAME_ROWS = 3;	
        Texture birdSheet = new Texture(Gdx.files.internal("animations/bird_sprite_sheet.png"));		
        
        // Five columns by three rows give 15 frames; row-major flattening puts row 1, column 2 at
        // index 1 * 5 + 2 = 7.
        TextureRegion[][] tmp = TextureRegion.split(birdSheet, birdSheet.getWidth() / FRAME_COLS, birdSheet.getHeight() / FRAME_ROWS);				
        birdFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        int index = 0;
        for (int i=0; i<FRAME_ROWS; i++){
            for (int j=0; j<FRAME_COLS; j++){
                birdFrames[index++] = tmp[i][j];
            }
        }	        
        
        // Mirrored copies of the bird frames for flying to the left
        birdLeftTextureRegions = new TextureRegion[birdFrames.length];    
        for (int i=0; i<birdFrames.length; i++) {                    
                // Copying the region before flipping keeps birdFrames unflipped, since both arrays
                // are handed to every bird.
                TextureRegion currentframe = new TextureRegion(birdFrames[i]); 
                // flip(true, false) mirrors horizontally only.
                currentframe.flip(true, false);                
                birdLeftTextureRegions[i] = currentframe;                    
        }
    }
    
    private void initiateWind() {
        int FRAME_COLS_WIND_TRAP = 1;	
        int FRAME_ROWS_WIND_TRAP = 6;	
        Texture windTrapSheet = new Texture(Gdx.files.internal("animations/windTrap.png"));		
        
        // Same one-column, six-row split as the meteorite sheet, with frame order kept top to
        // bottom.
        TextureRegion[][] tmp = TextureRegion.split(windTrapSheet, windTrapSheet.getWidth() / FRAME_COLS_WIND_TRAP, windTrapSheet.getHeight() / FRAME_ROWS_WIND_TRAP);				
        windTrapFrames = new TextureRegion[FRAME_COLS_WIND_TRAP * FRAME_ROWS_WIND_TRAP];
        int index = 0;
        for (int i = 0; i < FRAME_ROWS_WIND_TRAP; i++) {
            for (int j = 0; j < FRAME_COLS_WIND_TRAP; j++) {
                windTrapFrames[index++] = tmp[i][j];
            }
        }	        
    }
    
    /**
     * Fetches the wire image once so every object built by getWireLaundry and
     * getWireLaundryFromState shares one array.
     */
    private void initiateWire() {
        wireTextureRegions = new TextureRegion[1];
        wireTextureRegions[0] = imageProvider.getWireLaundry(); 
    }
    
    /**
     * Package-visible frame caches filled by the constructor and passed without copying to each
     * FallingObject built from them.
     */
    TextureRegion[] birdFrames;
    TextureRegion[] meteoriteFrames;
    TextureRegion[] windTrapFrames;
    TextureRegion[] wireTextureRegions;
    
    /**
     * Horizontally mirrored counterparts of birdFrames, with the same length and order.
     */
    private TextureRegion[] birdLeftTextureRegions;
}
