/*
 * Serializable holder for a type, id, index, offset, size and entry list, each open both as a
 * public field and through a plain getter and setter.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class PageData implements Serializable {
    public String type;
    public String id;
    public int index;
    public int offset;
    public int size;
    public List<PageEntry> entries;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public int getOffset() {
        return offset;
    }
    public void setOffset(int offset) {
        this.offset = offset;
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public int getSize() {
        return size;
    }
    public void setSize(int size) {
        this.size = size;
    }
    public List<PageEntry> getEntries() {
        // Returns the stored list itself, so changes made through it show up in this object.
        return entries;
    }
    public void setEntries(List<PageEntry> entries) {
        this.entries = entries;
    }
}
