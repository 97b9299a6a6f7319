package com.norsato.beautypluscamera.model;

import android.content.Context;

import com.norsato.beautypluscamera.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the collage layouts for a number of photos, and lists the sticker assets and fonts.
 * A layout's canvas is aspectWidth by aspectHeight units; a frame's rectLeft and rectTop are its
 * corner and rectRight and rectBottom its width and height in those units, as the collages read
 * them. Grid layouts split the canvas into bands (rows, or columns) of equal cells that tile it
 * exactly; free layouts put each photo, a little smaller, in the middle of such a cell, turned by
 * freeLevel degrees.
 */
public class BSaveSerializableFile {

    private static final int GRID_LIMIT = 10;
    private static final int FREE_LIMIT = 4;
    private static final int STICKER_FOLDERS = 16;
    private static final int[] FREE_ANGLES = {-8, 6, -4, 9, -6, 4, -10, 7, -3};

    private static BSaveSerializableFile instance;

    public static BSaveSerializableFile getInstance() {
        if (instance == null) {
            instance = new BSaveSerializableFile();
        }
        return instance;
    }

    public ArrayList<String> getFontPaths() {
        return new ArrayList<>(Arrays.asList("fonts/Courgette-Regular.TTF", "fonts/ComicSansMS3.ttf"));
    }

    /**
     * Layouts for photoCount photos (taken as 1 to 9): categories 0 grid and 1 free; sticker
     * categories are the asset folders 1 to 16, in order.
     */
    public BLayoutDefMain loadLayoutAt(Context context, int photoCount) {
        int count = Math.max(1, Math.min(9, photoCount));
        List<int[]> splits = new ArrayList<>();
        addSplits(splits, new int[0], count);
        // Fewest cells along the longer side first: the first split (e.g. 2x2 for four) is the default.
        Collections.sort(splits, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return longerSide(a) - longerSide(b);
            }
        });

        ArrayList<BLayoutDefinition> grids = new ArrayList<>();
        ArrayList<BLayoutDefinition> frees = new ArrayList<>();
        // The default split also comes as a portrait and a landscape canvas.
        grids.add(gridLayout(0, splits.get(0), false, 1, 1));
        grids.add(gridLayout(1, splits.get(0), false, 3, 4));
        grids.add(gridLayout(2, splits.get(0), false, 4, 3));
        for (int i = 0; i < splits.size(); i++) {
            int[] split = splits.get(i);
            if (i > 0 && grids.size() < GRID_LIMIT) {
                grids.add(gridLayout(grids.size(), split, false, 1, 1));
            }
            // As columns it differs from every row split unless it is one band or one cell a band.
            if (split.length > 1 && split.length < count && grids.size() < GRID_LIMIT) {
                grids.add(gridLayout(grids.size(), split, true, 1, 1));
            }
            if (frees.size() < FREE_LIMIT) {
                frees.add(freeLayout(frees.size(), split));
            }
        }

        ArrayList<BLayoutDefinitionCategory> categories = new ArrayList<>();
        categories.add(new BLayoutDefinitionCategory("grid", grids));
        categories.add(new BLayoutDefinitionCategory("free", frees));

        ArrayList<BStickerCategory> stickerCategories = new ArrayList<>();
        for (int folder = 1; folder <= STICKER_FOLDERS; folder++) {
            ArrayList<BSticker> stickers = new ArrayList<>();
            try {
                for (String name : context.getAssets().list(String.valueOf(folder))) {
                    stickers.add(new BSticker(folder + "/" + name));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            stickerCategories.add(new BStickerCategory(folder, String.valueOf(folder), stickers));
        }
        return new BLayoutDefMain(categories, stickerCategories);
    }

    // Every way to share rest cells among at most four bands of one to four cells each.
    private void addSplits(List<int[]> splits, int[] bands, int rest) {
        if (rest == 0) {
            splits.add(bands);
            return;
        }
        if (bands.length == 4) {
            return;
        }
        for (int cells = 1; cells <= Math.min(4, rest); cells++) {
            int[] next = Arrays.copyOf(bands, bands.length + 1);
            next[bands.length] = cells;
            addSplits(splits, next, rest - cells);
        }
    }

    private int longerSide(int[] split) {
        int most = 0;
        for (int cells : split) {
            most = Math.max(most, cells);
        }
        return most + split.length;
    }

    // Band i of the split is a row (or a column) cut into split[i] equal cells.
    private BLayoutDefinition gridLayout(int id, int[] split, boolean columns, float width, float height) {
        ArrayList<BFrame> frames = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            float band = 1f / split.length;
            float cell = 1f / split[i];
            for (int j = 0; j < split[i]; j++) {
                frames.add(columns
                        ? new BFrame(i * band * width, j * cell * height, band * width, cell * height, false, null)
                        : new BFrame(j * cell * width, i * band * height, cell * width, band * height, false, null));
            }
        }
        int icon = columns ? R.drawable.triple_vertical_white : R.drawable.triple_horizental_white;
        return new BLayoutDefinition(id, frames, null, String.valueOf(icon), width, height, 0);
    }

    private BLayoutDefinition freeLayout(int id, int[] split) {
        ArrayList<BFrame> frames = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            float band = 1f / split.length;
            float cell = 1f / split[i];
            for (int j = 0; j < split[i]; j++) {
                BFreeFrame frame = new BFreeFrame();
                frame.rectRight = cell * 0.85f;
                frame.rectBottom = band * 0.85f;
                frame.rectLeft = j * cell + (cell - frame.rectRight) / 2;
                frame.rectTop = i * band + (band - frame.rectBottom) / 2;
                frame.freeLevel = FREE_ANGLES[(frames.size() + 2 * id) % FREE_ANGLES.length];
                frames.add(frame);
            }
        }
        return new BLayoutDefinition(id, frames, null, String.valueOf(R.drawable.collage5), 1, 1, 1);
    }
}
