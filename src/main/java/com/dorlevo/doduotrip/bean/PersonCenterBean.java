/*
 * Pairs a name with an int picResource, both set by its one constructor. getPic and setPic read
 * and write picResource.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

public class PersonCenterBean implements Serializable {
    private int picResource;
    private String name;
    /**
     * Without a no-argument constructor, code that creates instances reflectively with no
     * arguments cannot build this class.
     */
    public PersonCenterBean(String name, int picResource){
        this.name=name;
        this.picResource=picResource;
    }

    public int getPic() {
        return picResource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(int pic) {
        picResource = pic;
    }
}
