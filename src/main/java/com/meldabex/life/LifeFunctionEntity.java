/*
 * Holds one service button: its SDK ID, its label, its drawable resource, and its index in the
 * life fragment's function arrays, which selects the action when tapped; the third constructor
 * copies every field.
 */
package com.meldabex.life;

public class LifeFunctionEntity {

    // 唯一ID，用于调用SDK
    public String id;

    // 功能点名称
    public String name;

    // 功能点图标
    public int image;

    // 对应功能点索引，用于向列表添加点击事件
    public int index;

    public LifeFunctionEntity(){}

    public LifeFunctionEntity(String id, String name, int image, int index){
        this.id = id;
        this.name = name;
        this.image = image;
        this.index = index;
    }

    public LifeFunctionEntity(LifeFunctionEntity entity){
    	id = entity.id;
    	name = entity.name;
    	image = entity.image;
    	index = entity.index;
    }
}
