/*
 * Holds the title and icon resource id of one navigation drawer row.
 */
package de.lorvolin.wmtippspiel.navigationdrawer;

public class NavigationDrawerListItem {
    private String Name;
    /**
     * A value of 0 means no icon; the adapter then clears the row's image.
     */
    private int drawableID;


    public NavigationDrawerListItem(String name, int drawableID){
        this.Name = name;
        this.drawableID = drawableID;
    }

    public String getName() {
        return Name;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }
}
