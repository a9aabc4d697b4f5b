// Part of the ball-camera native bindings (com.cyrevo.omxvideo, a vendor library no registry
// serves): one node of the device's resource tree, as ClientJNI.ResourceCallback hands it over.
// It lives with the bindings because they are built before the app.
package com.cyrevo.client;

public class Resource implements Cloneable {
    public int id;
    public String text;
    /** Node kind as the device reports it (the app keeps 2 as a device). */
    public int type;
    public Resource parent;
    public int state;

    @Override
    public Resource clone() {
        try {
            return (Resource) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
