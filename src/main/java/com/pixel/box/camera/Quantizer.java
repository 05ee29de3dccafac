/*
 * quantize copies the pixels, counts the opaque colours, puts them all into one Box, and splits
 * boxes until maxColors is reached or none can be split. It then maps every colour to its box's
 * mean and writes the pixels back. Box does the measuring, splitting and averaging, and channel
 * reads red, green or blue from a colour. One shared instance comes from getInstance, and quantize
 * keeps no state between calls.
 */
package com.pixel.box.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reduces a bitmap to a few colours by median cut: the box of colours with the widest channel
 * range is split at its weighted median until there are as many boxes as colours wanted, and each
 * box is replaced by its pixel-weighted mean. Fully transparent pixels stay transparent (0) and
 * all others come out opaque.
 */
public class Quantizer {

    private static Quantizer instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized Quantizer getInstance() {
        if (instance == null) {
            instance = new Quantizer();
        }
        return instance;
    }

    /**
     * Returns bitmap itself when it is mutable, else a mutable copy, holding at most maxColors
     * opaque colours.
     */
    public Bitmap quantize(Bitmap bitmap, int maxColors) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Row-major copy with a stride of width.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Distinct opaque colours with their pixel counts.
        Map<Integer, Integer> histogram = new HashMap<>();
        for (int pixel : pixels) {
            // Any non-zero alpha counts as opaque, and alpha is forced to 255, so colours that
            // differ only in alpha share one entry.
            if (Color.alpha(pixel) != 0) {
                int color = pixel | 0xFF000000;
                Integer count = histogram.get(color);
                histogram.put(color, count == null ? 1 : count + 1);
            }
        }

        List<Box> boxes = new ArrayList<>();
        // A fully transparent bitmap leaves no boxes, and every pixel becomes 0.
        if (!histogram.isEmpty()) {
            int[] colors = new int[histogram.size()];
            int[] counts = new int[histogram.size()];
            int i = 0;
            for (Map.Entry<Integer, Integer> entry : histogram.entrySet()) {
                colors[i] = entry.getKey();
                counts[i] = entry.getValue();
                i++;
            }
            boxes.add(new Box(colors, counts));
        }
        // A maxColors of 1 or less leaves the single box, so a non-empty image comes out in one
        // colour.
        while (boxes.size() < maxColors) {
            Box widest = null;
            for (Box box : boxes) {
                // Boxes are compared by their largest channel range; on a tie the earlier box is
                // kept.
                if (box.colors.length > 1 && (widest == null || box.range() > widest.range())) {
                    widest = box;
                }
            }
            // Every box holds a single colour: nothing left to split.
            if (widest == null) {
                break;
            }
            boxes.remove(widest);
            // Each split replaces one box with two, so the count rises by one each pass.
            boxes.addAll(widest.split());
        }

        Map<Integer, Integer> mapping = new HashMap<>();
        for (Box box : boxes) {
            int mean = box.mean();
            for (int color : box.colors) {
                // The mean from Color.rgb is opaque, so every mapped colour is opaque.
                mapping.put(color, mean);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            // Every opaque pixel's colour was counted into some box and mapped, so the lookup
            // always finds it.
            pixels[i] = Color.alpha(pixels[i]) == 0 ? 0 : mapping.get(pixels[i] | 0xFF000000);
        }

        // A mutable input is overwritten in place; an immutable one is copied as ARGB_8888.
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int channel(int color, int channel) {
        // Channel 0 shifts by 16 (red), 1 by 8 (green) and 2 by 0 (blue): 0xFF336699 gives 0x33,
        // 0x66 and 0x99.
        return (color >> (16 - channel * 8)) & 0xFF;
    }

    /**
     * A set of distinct colours with their counts; channel 0 is red, 1 green, 2 blue.
     */
    private static class Box {
        final int[] colors;
        final int[] counts;

        Box(int[] colors, int[] counts) {
            this.colors = colors;
            this.counts = counts;
        }

        int range() {
            return range(widestChannel());
        }

        int range(int channel) {
            // Starting from min 255 and max 0, a box with one colour gives 0.
            int min = 255;
            int max = 0;
            for (int color : colors) {
                min = Math.min(min, channel(color, channel));
                max = Math.max(max, channel(color, channel));
            }
            return max - min;
        }

        int widestChannel() {
            int widest = 0;
            for (int channel = 1; channel < 3; channel++) {
                // Strictly greater, so ties favour red, then green.
                if (range(channel) > range(widest)) {
                    widest = channel;
                }
            }
            return widest;
        }

        /**
         * Sorts along the widest channel and cuts where half of the pixels lie on each side, with
         * at least one colour in each half.
         */
        List<Box> split() {
            final int channel = widestChannel();
            Integer[] order = new Integer[colors.length];
            // Counts are summed as a long so that large images cannot overflow.
            long total = 0;
            for (int i = 0; i < colors.length; i++) {
                order[i] = i;
                total += counts[i];
            }
            // Sorts indices, not colours, so colors and counts stay paired; the object sort is
            // stable, so colours equal on the channel keep their order.
            Arrays.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return channel(colors[a], channel) - channel(colors[b], channel);
                }
            });
            int cut = 0;
            long sum = counts[order[0]];
            // Counts 5, 1, 1, 3 in channel order give a total of 10; the first sum of 5 already
            // reaches half, so cut stays 0 and the halves are {5} and {1, 1, 3}. The limit of
            // length - 2 leaves at least one colour for the second half, and callers split only
            // boxes with two or more colours.
            while (cut < colors.length - 2 && sum * 2 < total) {
                cut++;
                sum += counts[order[cut]];
            }
            List<Box> halves = new ArrayList<>();
            halves.add(part(order, 0, cut + 1));
            halves.add(part(order, cut + 1, colors.length));
            return halves;
        }

        /**
         * Copies entries order[from] up to order[to - 1], so each half keeps the channel order.
         */
        private Box part(Integer[] order, int from, int to) {
            int[] partColors = new int[to - from];
            int[] partCounts = new int[to - from];
            for (int i = from; i < to; i++) {
                partColors[i - from] = colors[order[i]];
                partCounts[i - from] = counts[order[i]];
            }
            return new Box(partColors, partCounts);
        }

        int mean() {
            long r = 0;
            long g = 0;
            long b = 0;
            long total = 0;
            for (int i = 0; i < colors.length; i++) {
                r += (long) channel(colors[i], 0) * counts[i];
                g += (long) channel(colors[i], 1) * counts[i];
                b += (long) channel(colors[i], 2) * counts[i];
                total += counts[i];
            }
            // Counts of 1 and 3 for red values 0 and 255 give 765 / 4 = 191, since integer
            // division truncates; total is never 0 because every count is at least 1.
            return Color.rgb((int) (r / total), (int) (g / total), (int) (b / total));
        }
    }
}
