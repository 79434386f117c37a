/*
 * Handout with an id, a path, a push timestamp and a list of HandOutNote pictures. hasKongBai and
 * hasDangqian both call hasType, which scans the notes list on every call. Equality and hash
 * depend only on id, so two handouts with the same id match in sets and maps even if their paths
 * or notes differ.
 */
package com.valdavio.littleant.modle;

import java.sql.Timestamp;
import java.util.List;

public class HandOut {
    private long id;
    private String path;
    private Timestamp pushTime;
    private List<HandOutNote> notes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Timestamp getPushTime() {
        return pushTime;
    }

    public void setPushTime(Timestamp pushTime) {
        this.pushTime = pushTime;
    }

    public List<HandOutNote> getNotes() {
        return notes;
    }

    public void setNotes(List<HandOutNote> notes) {
        this.notes = notes;
    }

    /** Some note on this handout was drawn on a blank page (type 0). */
    public boolean hasKongBai() {
        return hasType(0);
    }

    /** Some note on this handout was drawn on the page itself (type 1). */
    public boolean hasDangqian() {
        return hasType(1);
    }

    /**
     * Returns false for a null or empty list and stops at the first note whose type matches. For
     * example, notes typed [1, 0] give true for 0 after two checks. A null element in the list
     * throws NullPointerException on getType.
     */
    private boolean hasType(int type) {
        if (notes != null) {
            for (HandOutNote note : notes) {
                if (note.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Because only id is compared, changing id after putting a handout in a HashSet or HashMap
        // leaves the entry filed under its old hash.
        return o instanceof HandOut && ((HandOut) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of id into the low 32 with XOR, the same mix Long.hashCode uses.
        // For example, id 1 gives 1, and id 4294967296 also gives 1; equals still tells the two
        // apart.
        return (int) (id ^ (id >>> 32));
    }

    /** A picture a user saved on a handout: type 0 = note, 1 = question. */
    public static class HandOutNote {
        /**
         * Any int is accepted; only values 0 and 1 are asked about, through hasKongBai and
         * hasDangqian.
         */
        private int type;
        private String path;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
