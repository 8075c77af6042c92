// Part of the stand-in of the Minecraft server.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * One world: its entities, the blocks set in it (AIR everywhere else) and its weather. Lightning
 * and explosions are recorded and printed and do no damage of their own; sounds and particles do
 * nothing.
 */
public class World {
    private static final double BLOCK_STEP = 0.05;

    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Block, Material> blocks = new HashMap<>();
    private final List<Location> lightning = new ArrayList<>();
    private final List<Location> explosions = new ArrayList<>();
    private final List<ItemStack> drops = new ArrayList<>();
    private boolean storm;
    private boolean thundering;
    private int thunderDuration;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        return spawn(location, type, entity -> {});
    }

    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> setup) {
        T entity;
        try {
            entity = type.getConstructor(Location.class).newInstance(location.clone());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
        setup.accept(entity);
        addEntity(entity);
        return entity;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        // Unlike Bukkit, no Item entity is spawned or returned here, and the item never appears
        // among the world's entities; only a copy is added to drops.
        drops.add(item.clone());
        System.out.println("[" + name + "] dropped " + item + " at " + location);
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(Block block) {
        return blocks.getOrDefault(block, Material.AIR);
    }

    public void setType(Block block, Material type) {
        if (type == Material.AIR) blocks.remove(block);
        else blocks.put(block, type);
    }

    /**
     * The y of the highest block set at the column of the location, or 0 where none is.
     */
    public int getHighestBlockYAt(Location location) {
        int x = (int) Math.floor(location.getX());
        int z = (int) Math.floor(location.getZ());
        return blocks.keySet().stream().filter(b -> b.getX() == x && b.getZ() == z)
                .mapToInt(Block::getY).max().orElse(0);
    }

    public void strikeLightning(Location location) {
        lightning.add(location.clone());
        System.out.println("[" + name + "] lightning strikes at " + location);
    }

    public void strikeLightningEffect(Location location) {
        System.out.println("[" + name + "] lightning effect at " + location);
    }

    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks, Entity source) {
        explosions.add(location.clone());
        System.out.println("[" + name + "] explosion of power " + power + " at " + location);
        // Always true here, while Bukkit returns false when the explosion is cancelled; power,
        // setFire, breakBlocks and source change nothing in this stub.
        return true;
    }

    public List<Location> getLightningStrikes() {
        return lightning;
    }

    public List<Location> getExplosions() {
        return explosions;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public void setThunderDuration(int ticks) {
        this.thunderDuration = ticks;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {}

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {}

    /**
     * Valid entities whose feet lie in the box of the given half sizes around the location.
     */
    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            // Only the entity's feet point is tested here, while Bukkit tests whether the entity's
            // bounding box overlaps the search box, so a tall entity whose feet lie just below the
            // box is missed here.
            if (entity.isValid() && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                found.add(entity);
            }
        }
        return found;
    }

    /**
     * The nearest entity passing the filter whose box, widened by raySize, the ray meets.
     */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, double raySize, Predicate<Entity> filter) {
        Vector origin = start.toVector();
        Vector dir = direction.clone().normalize();
        RayTraceResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : entities) {
            if (!entity.isValid() || !filter.test(entity)) continue;
            Location at = entity.getLocation();
            double half = entity.getWidth() / 2 + raySize;
            double[] min = {at.getX() - half, at.getY() - raySize, at.getZ() - half};
            double[] max = {at.getX() + half, at.getY() + entity.getHeight() + raySize, at.getZ() + half};
            double distance = entry(origin, dir, min, max);
            if (distance <= maxDistance && distance < bestDistance) {
                bestDistance = distance;
                best = new RayTraceResult(origin.clone().add(dir.clone().multiply(distance)), entity, null);
            }
        }
        return best;
    }

    /**
     * The first solid block along the ray, checked in small steps, hit where the ray enters it;
     * fluids and passable blocks such as fire are never hit.
     */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance, FluidCollisionMode fluidMode, boolean ignorePassable) {
        Vector origin = start.toVector();
        Vector dir = direction.clone().normalize();
        for (double d = 0; d <= maxDistance; d += BLOCK_STEP) {
            Block block = start.clone().add(dir.clone().multiply(d)).getBlock();
            // fluidMode and ignorePassable are ignored here, while Bukkit hits fluids under
            // FluidCollisionMode.ALWAYS and passable blocks when ignorePassable is false; every
            // solid block also counts as a full cube, not its real collision shape.
            if (getType(block).isSolid()) {
                double[] min = {block.getX(), block.getY(), block.getZ()};
                double[] max = {block.getX() + 1, block.getY() + 1, block.getZ() + 1};
                Vector hit = origin.clone().add(dir.clone().multiply(Math.min(d, entry(origin, dir, min, max))));
                return new RayTraceResult(onGrid(hit), null, block);
            }
        }
        return null;
    }

    /**
     * The point with coordinates that lie on a block face within rounding error put on it.
     */
    private static Vector onGrid(Vector point) {
        double[] c = {point.getX(), point.getY(), point.getZ()};
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(c[axis] - Math.rint(c[axis])) < 1e-9) c[axis] = Math.rint(c[axis]);
        }
        return new Vector(c[0], c[1], c[2]);
    }

    /**
     * Whichever comes first along the ray: a solid block or an entity passing the filter.
     */
    public RayTraceResult rayTrace(Location start, Vector direction, double maxDistance, FluidCollisionMode fluidMode,
                                   boolean ignorePassable, double raySize, Predicate<Entity> filter) {
        RayTraceResult blockHit = rayTraceBlocks(start, direction, maxDistance, fluidMode, ignorePassable);
        RayTraceResult entityHit = rayTraceEntities(start, direction, maxDistance, raySize, filter);
        if (blockHit == null) return entityHit;
        if (entityHit == null) return blockHit;
        Vector origin = start.toVector();
        return blockHit.getHitPosition().subtract(origin).length() < entityHit.getHitPosition().subtract(origin).length()
                ? blockHit : entityHit;
    }

    /**
     * Distance along the ray to where it enters the box, or infinity if it misses it; 0 when the
     * ray starts inside.
     */
    private static double entry(Vector origin, Vector dir, double[] min, double[] max) {
        double[] o = {origin.getX(), origin.getY(), origin.getZ()};
        double[] d = {dir.getX(), dir.getY(), dir.getZ()};
        double near = 0;
        double far = Double.MAX_VALUE;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(d[axis]) < 1e-9) {
                if (o[axis] < min[axis] || o[axis] > max[axis]) return Double.POSITIVE_INFINITY;
                continue;
            }
            double t1 = (min[axis] - o[axis]) / d[axis];
            double t2 = (max[axis] - o[axis]) / d[axis];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far ? near : Double.POSITIVE_INFINITY;
    }
}
