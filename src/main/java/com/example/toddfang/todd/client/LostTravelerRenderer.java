package com.example.toddfang.todd.client;

import com.example.toddfang.todd.LostTravelerEntity;
import com.example.toddfang.todd.ToddNpcConfig;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer del Randagio: PlayerModel come Todd, skin scelta via skinId.
 * Le skin di config (config/.../skin_<id>.png) hanno la precedenza; altrimenti
 * si usa una delle skin bundled.
 */
public class LostTravelerRenderer extends MobRenderer<LostTravelerEntity, PlayerModel<LostTravelerEntity>> {

    /**
     * Must equal the number of bundled traveler_N.png files; id % BASE_COUNT picks one, e.g.
     * skinId 6 gives traveler_2.
     */
    private static final int BASE_COUNT = 4; // traveler_0..3 bundled
    // cache lazy delle skin esterne (skin_<id>.png nella cartella di config): una
    // DynamicTexture per id, registrata al primo render, null se il file
    // non c'e' o non si legge (→ fallback bundled).
    private static final Map<Integer, ResourceLocation> CONFIG_SKINS =
            new HashMap<>();

    public LostTravelerRenderer(EntityRendererProvider.Context ctx) {
        // ombra 0.5 come Todd
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    }

    @Override
    protected boolean m_6512_(LostTravelerEntity entity) {
        return entity.m_8077_(); // nome visibile solo se ha un nome custom
    }

    @Override
    public ResourceLocation m_5478_(LostTravelerEntity entity) {
        int id = entity.getSkinId();
        // The config skin is tried first; a null result, from a missing or unreadable file, falls
        // through to the bundled skins below.
        if (ToddNpcConfig.isConfigSkin(id)) {
            ResourceLocation rl = configSkin(id);
            if (rl != null) return rl;
        }
        return new ResourceLocation("toddfang",
                "textures/entity/traveler/traveler_" + (id % BASE_COUNT) + ".png");
    }

    /** Registra (una volta) la skin esterna come DynamicTexture; null su qualunque errore. */
    @Nullable
    private static synchronized ResourceLocation configSkin(int id) {
        // containsKey is used rather than a null check because failures are cached as null. A
        // missing or broken file is tried only once per id, and a file added later is ignored
        // while the map holds that id.
        if (CONFIG_SKINS.containsKey(id)) return CONFIG_SKINS.get(id);
        ResourceLocation rl = null;
        try {
            Path file = ToddNpcConfig.configDir().resolve("skin_" + id + ".png");
            if (Files.exists(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    NativeImage img = NativeImage.m_85058_(in);
                    DynamicTexture tex = new DynamicTexture(img);
                    // The id is part of the location, so each config skin registers its own
                    // texture.
                    rl = new ResourceLocation("toddfang", "traveler_cfg_" + id);
                    Minecraft.m_91087_().m_91097_().m_118495_(rl, tex);
                }
            }
        } catch (Exception e) {
            // This catches both read errors and image decoding failures. The id still gets a
            // cached null below.
            rl = null; // skin rotta -> fallback bundled, niente crash
        }
        CONFIG_SKINS.put(id, rl);
        return rl;
    }

    @Override
    public void m_7392_(LostTravelerEntity entity, float yaw, float pt, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        PlayerModel<LostTravelerEntity> model = m_7200_();
        // mostra sempre tutte le parti, incluso il secondary layer (jacket/sleeve/pants)
        model.m_8009_(true);
        super.m_7392_(entity, yaw, pt, pose, buffers, light);
    }
}
