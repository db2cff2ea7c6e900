/*
 * Plain data for one row shown by PlayerIndexAdapter.
 */
package com.alvilix.player;

public class PlayerIndexItem {
    public String caption;
    public String value;
    public int level;
    public int subitems;
}
