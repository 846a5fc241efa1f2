/*
 * Turns an animation JSON from the epicfight resource namespace into keyframe lists for each hand.
 * It reads only the Tool_R and Tool_L bones, and only the translation column of each transform.
 * When the file is absent, or any step of reading it throws, convertFromEpicFights returns
 * getHardcodedAnimation instead, which builds fixed keyframes for three sword_dual_auto paths by
 * substring match. getInterpolatedKeyframe then samples either result at a given time, blending
 * linearly between the two keyframes around it.
 */
package com.dortaza.addedsmp.animation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
public class EpicFightAnimationConverter {

    /**
     * One sample of a bone's pose at a given time. A fresh instance has zero translation and
     * rotation and unit scale, so any field a source does not set keeps that neutral value.
     */
    public static class AnimationKeyframe {
        public float time;
        public Vector3f translation;
        public Vector3f rotation;
        public Vector3f scale;

        public AnimationKeyframe() {
            this.translation = new Vector3f();
            this.rotation = new Vector3f();
            this.scale = new Vector3f(1, 1, 1);
        }
    }

    /**
     * Returned by both the JSON path and the hardcoded path. totalTime stays 0 and both lists stay
     * empty unless one of those paths fills them.
     */
    public static class ConvertedAnimation {
        public List<AnimationKeyframe> rightHandKeyframes;
        public List<AnimationKeyframe> leftHandKeyframes;
        public float totalTime;

        public ConvertedAnimation() {
            this.rightHandKeyframes = new ArrayList<>();
            this.leftHandKeyframes = new ArrayList<>();
        }
    }

    /**
     * For animationPath "biped/combat/sword_dual_auto1" the file read is
     * epicfight:animmodels/animations/biped/combat/sword_dual_auto1.json. Any exception inside the
     * try is caught and answered with the hardcoded fallback, so callers get a ConvertedAnimation
     * rather than an exception. Examples are a missing "animation" array, a bone without "name",
     * or fewer transform entries than times.
     */
    public static ConvertedAnimation convertFromEpicFights(ResourceManager resourceManager, String animationPath) {
        ConvertedAnimation converted = new ConvertedAnimation();

        try {
            ResourceLocation animLocation = new ResourceLocation("epicfight", "animmodels/animations/" + animationPath + ".json");
            // The lookup yields an Optional, and orElse(null) turns an absent resource into the
            // null checked below.
            Resource resource = resourceManager.m_213713_(animLocation).orElse(null);

            if (resource == null) {
                return getHardcodedAnimation(animationPath);
            }

            // The reader, and the stream under it, are closed once the file is parsed, or if parsing throws.
            JsonObject root;
            try (InputStreamReader reader = new InputStreamReader(resource.m_215507_())) {
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonArray animationArray = root.getAsJsonArray("animation");

            Map<String, List<AnimationKeyframe>> boneKeyframes = new HashMap<>();

            for (JsonElement element : animationArray) {
                JsonObject bone = element.getAsJsonObject();
                String boneName = bone.get("name").getAsString();

                // Every other bone is skipped. A file with neither tool bone therefore yields
                // empty hand lists and a totalTime of 0, not the hardcoded fallback.
                if (!boneName.equals("Tool_R") && !boneName.equals("Tool_L")) continue;

                JsonArray timeArray = bone.getAsJsonArray("time");
                JsonArray transformArray = bone.getAsJsonArray("transform");

                List<AnimationKeyframe> keyframes = new ArrayList<>();

                // Transform entry i is paired with time i, and keyframes keep the order of the
                // time array.
                for (int i = 0; i < timeArray.size(); i++) {
                    float time = timeArray.get(i).getAsFloat();
                    JsonArray matrix = transformArray.get(i).getAsJsonArray();

                    AnimationKeyframe keyframe = new AnimationKeyframe();
                    keyframe.time = time;

                    // Translation is taken from the last column of the 4x4 row-major transform matrix
                    keyframe.translation.x = matrix.get(3).getAsFloat();
                    keyframe.translation.y = matrix.get(7).getAsFloat();
                    keyframe.translation.z = matrix.get(11).getAsFloat();

                    // Only indices 3, 7 and 11 of each matrix are read, so keyframes loaded from a
                    // file keep zero rotation and unit scale.
                    keyframes.add(keyframe);
                }

                // A later entry with the same bone name replaces the earlier one in the map, but
                // its times still count toward totalTime.
                boneKeyframes.put(boneName, keyframes);
                // totalTime becomes the latest final time across both bones, e.g. 0.6 when Tool_R
                // ends at 0.6 and Tool_L ends at 0.55. An empty time array makes get(-1) throw
                // here, which sends control to the catch and the hardcoded fallback.
                converted.totalTime = Math.max(converted.totalTime, keyframes.get(keyframes.size() - 1).time);
            }

            // getOrDefault supplies an empty list for a tool bone the file lacks.
            converted.rightHandKeyframes = boneKeyframes.getOrDefault("Tool_R", new ArrayList<>());
            converted.leftHandKeyframes = boneKeyframes.getOrDefault("Tool_L", new ArrayList<>());

            return converted;

        } catch (Exception e) {
            return getHardcodedAnimation(animationPath);
        }
    }

    /**
     * Matching uses contains, so a path holding one of the three names under any folder gets that
     * keyframe set. Any other path returns an empty animation with totalTime 0. In each set, the
     * last keyframe of each hand sits at totalTime.
     */
    public static ConvertedAnimation getHardcodedAnimation(String animationPath) {
        ConvertedAnimation converted = new ConvertedAnimation();

        if (animationPath.contains("sword_dual_auto1")) {
            converted.totalTime = 0.6f;

            converted.rightHandKeyframes.add(createKeyframe(0.0f, -0.0f, 0.27f, 0.0f, 0.0f, 0.0f, 0.0f));
            converted.rightHandKeyframes.add(createKeyframe(0.25f, 0.0f, 0.27f, 0.0f, 0.0f, 45.0f, 0.0f));
            converted.rightHandKeyframes.add(createKeyframe(0.6f, 0.0f, 0.27f, 0.0f, 0.0f, 45.0f, 0.0f));

            converted.leftHandKeyframes.add(createKeyframe(0.0f, 0.0f, 0.27f, 0.0f, 0.0f, -45.0f, 0.0f));
            converted.leftHandKeyframes.add(createKeyframe(0.1833f, 0.000001f, 0.27f, 0.0f, 0.0f, -45.0f, 0.0f));
            converted.leftHandKeyframes.add(createKeyframe(0.6f, 0.0f, 0.27f, 0.0f, 0.0f, -45.0f, 0.0f));

        } else if (animationPath.contains("sword_dual_auto2")) {
            converted.totalTime = 0.6f;

            converted.rightHandKeyframes.add(createKeyframe(0.0f, 0.0f, 0.27f, 0.0f, 0.0f, 45.0f, 0.0f));
            converted.rightHandKeyframes.add(createKeyframe(0.6f, 0.0f, 0.27f, 0.0f, 0.0f, 20.0f, 0.0f));

            converted.leftHandKeyframes.add(createKeyframe(0.0f, 0.0f, 0.27f, 0.0f, 0.0f, -45.0f, 0.0f));
            converted.leftHandKeyframes.add(createKeyframe(0.0667f, 0.0f, 0.27f, 0.0f, 0.0f, -35.0f, 0.0f));
            converted.leftHandKeyframes.add(createKeyframe(0.1667f, 0.0f, 0.27f, 0.0f, 0.0f, -25.0f, 0.0f));
            converted.leftHandKeyframes.add(createKeyframe(0.6f, 0.0f, 0.27f, 0.0f, 0.0f, -25.0f, 0.0f));

        } else if (animationPath.contains("sword_dual_auto3")) {
            converted.totalTime = 0.75f;

            converted.rightHandKeyframes.add(createKeyframe(0.0f, 0.0f, 0.27f, 0.0f, 0.0f, 0.0f, 0.0f));
            converted.rightHandKeyframes.add(createKeyframe(0.05f, 0.0f, 0.27f, 0.0f, 0.0f, 30.0f, 0.0f));
            converted.rightHandKeyframes.add(createKeyframe(0.2167f, 0.0f, 0.27f, 0.0f, 0.0f, 60.0f, 0.0f));
            converted.rightHandKeyframes.add(createKeyframe(0.3f, 0.0f, 0.27f, 0.0f, 0.0f, 45.0f, 0.0f));
            converted.rightHandKeyframes.add(createKeyframe(0.75f, 0.0f, 0.27f, 0.0f, 0.0f, 45.0f, 0.0f));

            converted.leftHandKeyframes.add(createKeyframe(0.0f, 0.0f, 0.27f, 0.0f, 0.0f, 0.0f, 0.0f));
            converted.leftHandKeyframes.add(createKeyframe(0.2167f, 0.0f, 0.27f, 0.0f, 0.0f, -30.0f, 0.0f));
            converted.leftHandKeyframes.add(createKeyframe(0.3f, 0.0f, 0.27f, 0.0f, 0.0f, -60.0f, 0.0f));
            converted.leftHandKeyframes.add(createKeyframe(0.75f, 0.0f, 0.27f, 0.0f, 0.0f, -45.0f, 0.0f));
        }

        return converted;
    }

    /**
     * Scale is left at the constructor's 1, 1, 1.
     */
    private static AnimationKeyframe createKeyframe(float time, float x, float y, float z, float rotX, float rotY, float rotZ) {
        AnimationKeyframe keyframe = new AnimationKeyframe();
        keyframe.time = time;
        keyframe.translation.set(x, y, z);
        keyframe.rotation.set(rotX, rotY, rotZ);
        return keyframe;
    }

    /**
     * An empty list yields a neutral frame stamped with the requested time. A time at or before
     * the first keyframe, or at or after the last, returns that stored keyframe itself, not a new
     * one, so changing the result changes the list. Example with the left hand of
     * sword_dual_auto2: time 0.1167 lies between 0.0667 (rotation y -35) and 0.1667 (-25), so t =
     * 0.05 / 0.1 = 0.5 and rotation y is -30.
     */
    public static AnimationKeyframe getInterpolatedKeyframe(List<AnimationKeyframe> keyframes, float time) {
        if (keyframes.isEmpty()) {
            AnimationKeyframe defaultFrame = new AnimationKeyframe();
            defaultFrame.time = time;
            return defaultFrame;
        }

        if (time <= keyframes.get(0).time) {
            return keyframes.get(0);
        }

        if (time >= keyframes.get(keyframes.size() - 1).time) {
            return keyframes.get(keyframes.size() - 1);
        }

        for (int i = 0; i < keyframes.size() - 1; i++) {
            AnimationKeyframe kf1 = keyframes.get(i);
            AnimationKeyframe kf2 = keyframes.get(i + 1);

            if (time >= kf1.time && time <= kf2.time) {
                // t runs from 0 at kf1 to 1 at kf2. Each component of translation, rotation and
                // scale is blended with it on its own, not as a combined orientation.
                float t = (time - kf1.time) / (kf2.time - kf1.time);

                AnimationKeyframe result = new AnimationKeyframe();
                result.time = time;

                result.translation.x = kf1.translation.x + (kf2.translation.x - kf1.translation.x) * t;
                result.translation.y = kf1.translation.y + (kf2.translation.y - kf1.translation.y) * t;
                result.translation.z = kf1.translation.z + (kf2.translation.z - kf1.translation.z) * t;

                result.rotation.x = kf1.rotation.x + (kf2.rotation.x - kf1.rotation.x) * t;
                result.rotation.y = kf1.rotation.y + (kf2.rotation.y - kf1.rotation.y) * t;
                result.rotation.z = kf1.rotation.z + (kf2.rotation.z - kf1.rotation.z) * t;

                result.scale.x = kf1.scale.x + (kf2.scale.x - kf1.scale.x) * t;
                result.scale.y = kf1.scale.y + (kf2.scale.y - kf1.scale.y) * t;
                result.scale.z = kf1.scale.z + (kf2.scale.z - kf1.scale.z) * t;

                return result;
            }
        }

        // Reached only when time is NaN. Otherwise the consecutive pairs together span every value
        // between the first and last times, so some pair brackets it.
        return keyframes.get(keyframes.size() - 1);
    }
}
