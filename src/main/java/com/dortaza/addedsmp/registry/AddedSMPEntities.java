package com.dortaza.addedsmp.registry;

import com.dortaza.addedsmp.AddedSMP;
import com.dortaza.addedsmp.entities.RingItemEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AddedSMPEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, AddedSMP.MODID);

    // Its own type, so a saved ring loads back as a RingItemEntity; sized as a vanilla item entity.
    public static final RegistryObject<EntityType<RingItemEntity>> RING_ITEM = ENTITY_TYPES.register("ring_item",
            () -> EntityType.Builder.<RingItemEntity>m_20704_(RingItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("ring_item"));
}
