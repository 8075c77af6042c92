package com.solretec.divinehearts.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Turns MiniMessage text into components and components into legacy section-sign text.
 */
public final class ColorUtils {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    /**
     * Hex colours are written as §x§r§r§g§g§b§b, so a gradient keeps its colours in legacy text.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder()
            .character(LegacyComponentSerializer.SECTION_CHAR)
            .hexColors()
            .useUnusualXRepeatedCharacterHexFormat()
            .build();
    /**
     * A run of legacy text: from a section sign up to the next MiniMessage tag.
     */
    private static final Pattern LEGACY_RUN = Pattern.compile("§[^<]*");

    private ColorUtils() {}

    /**
     * MiniMessage rejects legacy codes, so each run of legacy text is turned into the matching
     * tags first; its formats end where the run does.
     */
    public static Component parse(String text) {
        String tagged = LEGACY_RUN.matcher(text).replaceAll(run ->
                Matcher.quoteReplacement(MINI_MESSAGE.serialize(LEGACY.deserialize(run.group()))));
        return MINI_MESSAGE.deserialize(tagged);
    }

    /**
     * Item names are shown in italics unless told otherwise; this tells them not to be.
     */
    public static Component parseItemName(String text) {
        return parse(text).decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE);
    }

    public static String toLegacy(Component component) {
        return LEGACY.serialize(component);
    }
}
