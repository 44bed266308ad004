/*
 * Stand-in for ML Kit's on-device translator (com.google.mlkit.nl.translate.Translator). The
 * translation model that ML Kit downloads from Google's servers is read instead from the folder
 * that the system property "mlkit.translate.modelDir" names: the file <source>_<target>.properties
 * (UTF-8, source text = translation). Without that file the model download fails, as it does
 * offline; a text that the model does not hold fails to translate.
 */
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class Translator {
    private final TranslatorOptions options;
    private Properties model;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    public synchronized Task<Void> downloadModelIfNeeded() {
        if (model != null) {
            return Tasks.forResult(null);
        }
        String dir = System.getProperty("mlkit.translate.modelDir");
        if (dir == null) {
            return Tasks.forException(new Exception("Failed to download the translation model: no network"));
        }
        File file = new File(dir, options.getSourceLanguage() + "_" + options.getTargetLanguage() + ".properties");
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            Properties loaded = new Properties();
            loaded.load(reader);
            model = loaded;
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<String> translate(String text) {
        if (model == null) {
            return Tasks.forException(new IllegalStateException("Translation model is not downloaded"));
        }
        String translated = model.getProperty(text);
        if (translated == null) {
            return Tasks.forException(new Exception("No translation for the text"));
        }
        return Tasks.forResult(translated);
    }
}
