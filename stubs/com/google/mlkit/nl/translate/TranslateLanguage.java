/*
 * Stand-in for ML Kit's translation languages (com.google.mlkit.nl.translate.TranslateLanguage):
 * the BCP-47 codes of the languages that on-device translation knows.
 */
package com.google.mlkit.nl.translate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Maps a tag to its lowercase primary subtag, e.g. "pt-BR" to "pt", or null if unlisted.
 */
public final class TranslateLanguage {
    private static final Set<String> LANGUAGES = new HashSet<>(Arrays.asList(
            "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et", "fa",
            "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja", "ka", "kn",
            "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sq",
            "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh"));

    private TranslateLanguage() {
    }

    public static String fromLanguageTag(String tag) {
        if (tag == null) {
            return null;
        }
        String language = tag.split("[-_]")[0].toLowerCase();
        return LANGUAGES.contains(language) ? language : null;
    }
}
