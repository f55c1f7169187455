// Stand-in for Minecraft's PoiType: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.village.poi;

/** A kind of point of interest (a bed, a job-site block...). */
public class PoiType {
}
