package com.solretec.divinehearts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class LifecycleTest extends HostedPluginTest {

    @Test
    void startWritesResourcesAndListsTheFiveHearts() {
        File data = new File(root, "plugins/DivineHearts");
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "hearts.yml").isFile());

        List<String> lines = console("dh list");
        assertEquals(6, lines.size());
        for (String heart : List.of("STORM_HEART", "INFERNO_HEART", "FROST_HEART", "SHADOW_HEART", "GOD_HEART")) {
            assertTrue(anyContains(lines, heart), heart);
        }
    }
}
