// Stand-in for the Bukkit 1.12.2 API (see README.md), not Bukkit's code.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), DIRT(3), WOOL(35), DIAMOND(264), EMPTY_MAP(395);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
