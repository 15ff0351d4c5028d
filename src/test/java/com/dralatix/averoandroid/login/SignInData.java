package com.dralatix.averoandroid.login;

import com.dralatix.averoandroid.AppRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The sign-in tests' own stand-in data: users.json and the named files copied from the demo data.
 */
public final class SignInData {

    private SignInData() {
    }

    public static Path copy(Path dir, String... files) throws IOException {
        Files.copy(AppRunner.DEMO_DATA.resolve("users.json"), dir.resolve("users.json"));
        for (String file : files) {
            Path target = dir.resolve(file);
            Files.createDirectories(target.getParent());
            Files.copy(AppRunner.DEMO_DATA.resolve(file), target);
        }
        return dir;
    }
}
