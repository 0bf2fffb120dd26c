/*
 * Holds one navigation entry: a text label and an int image reference, both readable and
 * replaceable through getters and setters.
 */
package com.gartalix.systemrepair.model;

public class NavigationItem {
    private String Text;
    private int Image;
    public NavigationItem(String text, int image){
        this.Text =text;
        this.Image =image;
    }
    public String getText(){return Text; }
    public int getImage(){return Image; }
    public void setText(String text){this.Text=text;}
    public void setImage(int image){this.Image =image;}
}
