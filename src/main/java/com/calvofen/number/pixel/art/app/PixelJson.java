/*
 * Converts picture JSON to and from the grid types. parsePixelData reads a content file's palette
 * and pixel_map into a GridState. parseActions reads a saved record's actions and pixel_map into a
 * PixelGrid, and serializeActions writes a PixelGrid back in that same two-key shape.
 * readAssetList pulls one string array from an asset file. A parse failure is printed and the
 * partly filled object is returned.
 */
package com.calvofen.number.pixel.art.app;

import android.content.Context;

import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PixelJson {

    public static GridState parsePixelData(String content) {
        ObjectMapper objectMapper = new ObjectMapper();
        GridState pixelDatas = null;
        try {
            pixelDatas = new GridState();
            JsonNode jsonNode = objectMapper.readValue(content, JsonNode.class);
            JsonNode colorNode = jsonNode.get("palette");
            pixelDatas.colorsArray = new int[colorNode.size()];
            for (int i = 0; i < colorNode.size(); i++) {
                // The palette is looked up by string keys "0", "1" and so on. Each entry holds
                // three whitespace-separated floats from 0 to 1, for example "1 0.5 0", which
                // gives r=255, g=(int)(127.5+0.5)=128, b=0 and the color 0xFFFF8000.
                String color = colorNode.get(i + "").asText();
                String[] colors = color.split("\\s+");
                float r = Float.parseFloat(colors[0]);
                float g = Float.parseFloat(colors[1]);
                float b = Float.parseFloat(colors[2]);
                // opaque ARGB from RGB components in the 0..1 range
                pixelDatas.colorsArray[i] = (int) (b * 255.0F + 0.5F) | ((int) (r * 255.0F + 0.5F) << 16
                        | 0xff000000 | (int) (g * 255.0F + 0.5F) << 8);
            }
            JsonNode mapNode = jsonNode.get("pixel_map");
            // Every row takes the first row's width. Cells holding -1 are empty and are left out
            // of size, so a row [-1,2,2] adds 2.
            pixelDatas.grid = new int[mapNode.size()][mapNode.get(0).size()];
            for (int i = 0; i < mapNode.size(); i++) {
                for (int j = 0; j < mapNode.get(i).size(); j++) {
                    int value = mapNode.get(i).get(j).asInt();
                    pixelDatas.grid[i][j] = value;
                    if (value != -1) {
                        pixelDatas.size++;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pixelDatas;
    }

    public static PixelGrid parseActions(String content) {
        ObjectMapper objectMapper = new ObjectMapper();
        PixelGrid pixelDatas = null;
        try {
            pixelDatas = new PixelGrid();
            pixelDatas.rows = new ArrayList<int[]>();
            JsonNode jsonNode = objectMapper.readValue(content, JsonNode.class);
            JsonNode dataNode = jsonNode.get("actions");
            for (int i = 0; i < dataNode.size(); i++) {
                JsonNode node = dataNode.get(i);
                // Each action is a fixed triple, and an entry with fewer values keeps zeros in the
                // remaining slots.
                int[] actions = new int[3];
                for (int j = 0; j < node.size(); j++) {
                    actions[j] = node.get(j).asInt();
                }
                pixelDatas.rows.add(actions);
            }
            JsonNode mapNode = jsonNode.get("pixel_map");
            // The cells take the same shape as the content grid, which lets loadPictureData
            // compare the two index by index.
            pixelDatas.cells = new int[mapNode.size()][mapNode.get(0).size()];
            for (int i = 0; i < mapNode.size(); i++) {
                for (int j = 0; j < mapNode.get(i).size(); j++) {
                    pixelDatas.cells[i][j] = mapNode.get(i).get(j).asInt();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pixelDatas;
    }

    public static String serializeActions(PixelGrid pixelDatas) {
        ObjectMapper objectMapper = new ObjectMapper();
        Map<String, Object> datas = new HashMap<String, Object>();
        List<List<Integer>> mapData = new ArrayList<List<Integer>>();
        // Rows are copied into boxed lists so that Jackson writes nested JSON arrays, the format
        // parseActions reads back.
        for (int i = 0; i < pixelDatas.cells.length; i++) {
            List<Integer> rowData = new ArrayList<Integer>();
            for (int j = 0; j < pixelDatas.cells[i].length; j++) {
                int value = pixelDatas.cells[i][j];
                rowData.add(value);
            }
            mapData.add(rowData);
        }
        datas.put("pixel_map", mapData);

        List<List<Integer>> actions = new ArrayList<List<Integer>>();
        for (int[] arr : pixelDatas.rows) {
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
            actions.add(list);
        }
        datas.put("actions", actions);

        // Stays null when serialization fails, and that null is what callers receive.
        String data = null;
        try {
            data = objectMapper.writeValueAsString(datas);//序列化
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static List<String> readAssetList(Context context, String file, String key) {
        ObjectMapper objectMapper = new ObjectMapper();
        List<String> items = new ArrayList<String>();
        InputStream in = null;
        try {
            in = context.getAssets().open(file);
            // When opening or parsing fails, the list holds only the names read so far, and is
            // empty if the file never opened.
            JsonNode jsonNode = objectMapper.readValue(in, JsonNode.class);
            JsonNode itemsNode = jsonNode.get(key);
            for (int i = 0; i < itemsNode.size(); i++) {
                String name = itemsNode.get(i).asText();
                items.add(name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(in);
        }
        return items;
    }
}
