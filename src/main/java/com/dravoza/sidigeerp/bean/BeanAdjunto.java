/*
 * Mutable state of one attachment slot, with plain getters and setters. A new instance starts with
 * index 0, a null path and name, and all three flags false.
 */
package com.dravoza.sidigeerp.bean;

/**
 * A file attached to an event: its slot (index 1..5), path and name, whether it came from the camera,
 * whether it is selected and whether it was already sent.
 */
public class BeanAdjunto {
    /**
     * Slot number, which stays 0 until setIndex is called.
     */
    private int index;
    private String fullpath;
    private String name;
    private boolean camera;
    /**
     * sel and sent are independent flags; nothing here stops an attachment that was already sent
     * from being selected.
     */
    private boolean sel;
    private boolean sent;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFullpath() {
        return fullpath;
    }

    public void setFullpath(String fullpath) {
        this.fullpath = fullpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
