// Stand-in for Minecraft.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    private LivingEntity lastHurtByMob;

    public LivingEntity(EntityType<?> type) {
        super(type);
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        lastHurtByMob = attacker;
    }

    public LivingEntity getKillCredit() {
        return lastHurtByMob;
    }
}
