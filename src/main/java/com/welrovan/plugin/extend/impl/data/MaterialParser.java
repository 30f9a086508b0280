/*
 * Reads a material XML resource and fills static tables on Material: material types by index, the
 * materials of each type, and a lookup from (dec, id, recipe) to material. Each item start tag
 * adds to the list of the most recent "items" tag. That list is stored when the next group starts
 * and once more at the end of the document. run always closes the parser afterwards, so an
 * instance can parse only once. Any exception ends the whole parse and the group still being
 * collected is not stored.
 */
package com.welrovan.plugin.extend.impl.data;

import android.content.res.XmlResourceParser;

import com.selbezo.pesdk.archive.material.Material;
import com.selbezo.pesdk.archive.material.MaterialKey;
import com.selbezo.pesdk.archive.material.MaterialType;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class MaterialParser implements Runnable {

    /**
     * Owned by this object: run closes it in a finally block.
     */
    public XmlResourceParser parser;

    public MaterialParser(XmlResourceParser parser) {
        this.parser = parser;
    }
    
    @Override
    public void run() {
        try {
            parseMaterials(parser);
        } finally {
            parser.close();
        }
    }

    private void parseMaterials(XmlPullParser parser) {
        List<Material> items = new ArrayList<Material>();
        try {
            // Stays null until the first "items" tag, and nothing is flushed then, so items before
            // the first group end up counted in that first group.
            Integer index = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                if ((parser.getEventType() == XmlPullParser.START_TAG) && tag != null && tag.equals("items")) {
                    // a new type starts: store the items collected for the previous one
                    if (index != null) {
                        Material.materialTypeDataMaps.put(index, items);
                        items = new ArrayList<Material>();
                    }
                    
                    // A missing index attribute makes parseInt throw, which ends the whole parse
                    // through the outer catch.
                    index = Integer.parseInt(parser.getAttributeValue(null, "index"));
                    String key = parser.getAttributeValue(null, "key");
                    String name = parser.getAttributeValue(null, "name");
                    
                    MaterialType materialType = new MaterialType(index, key, name);
                    Material.materialTypeMaps.put(index, materialType);
                } else {
                    int dec = 0;
                    String name = null;
                    short id = 0;
                    // Tells an absent id apart from an explicit id of 0, since both leave id at 0.
                    boolean idSet = false;
                    int recipe = 0;
                    if ((parser.getEventType() == XmlPullParser.START_TAG)
                            && tag != null && tag.equals("item")) {
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String attrName = parser.getAttributeName(i);
                            String attrValue = parser.getAttributeValue(i);
                            if (attrName != null) {
                                if (attrName.equals("dec"))
                                    dec = Integer.parseInt(attrValue);
                                else if (attrName.equals("name"))
                                    name = attrValue;
                                else if (attrName.equals("id")) {
                                    idSet = true;
                                    id = Short.parseShort(attrValue);
                                } else if (attrName.equals("recipe") && attrValue != null)
                                    recipe = Integer.parseInt(attrValue);
                            }
                        }
                        // Items without a name are dropped.
                        if (name != null) {
                            Material item = new Material(dec, name, id, idSet, recipe);
                            items.add(item);
                            // dec is cast to short for the key, so dec 3, id 35, recipe 0 gives
                            // key (3, 35, 0), while dec 40000 wraps to -25536; an item with the
                            // same triple replaces the earlier one here but both stay in their
                            // type lists.
                            Material.materialMap.put(new MaterialKey((short)dec, id, recipe), item);
                        }
                    }
                }
            }
            // Stores the last group, which no later "items" tag would flush.
            Material.materialTypeDataMaps.put(index, items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
