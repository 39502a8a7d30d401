// Stand-in for the NMS Entity of Minecraft 1.8.8 (v1_8_R3): the custom name and the NBT that mBedWars
// writes on its traders, kept on the Bukkit entity it belongs to.
package net.minecraft.server.v1_8_R3;

public class Entity {
    protected final org.bukkit.entity.Entity bukkitEntity;

    public Entity(org.bukkit.entity.Entity bukkitEntity) {
        this.bukkitEntity = bukkitEntity;
    }

    public void setCustomName(String name) {
        bukkitEntity.setCustomName(name);
    }

    public void setCustomNameVisible(boolean flag) {
        bukkitEntity.setCustomNameVisible(flag);
    }

    /** The tag kept beside the entity's own data; none here. */
    public NBTTagCompound getNBTTag() {
        return null;
    }

    /** Writes the entity's data into the tag. */
    public void c(NBTTagCompound tag) {
        tag.setInt("NoAI", bukkitEntity.isAiOff() ? 1 : 0);
        if (bukkitEntity.getCustomName() != null) tag.setString("CustomName", bukkitEntity.getCustomName());
    }

    /** Reads the entity's data from the tag. */
    public void f(NBTTagCompound tag) {
        bukkitEntity.setAiOff(tag.getInt("NoAI") != 0);
        if (tag.hasKey("CustomName")) bukkitEntity.setCustomName(tag.getString("CustomName"));
    }
}
