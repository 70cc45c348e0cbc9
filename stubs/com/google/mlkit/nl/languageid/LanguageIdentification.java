// Stand-in for ML Kit's LanguageIdentification: the identifier hands the text to the optimaize
// language-detector (its built-in n-gram profiles, read once from the jar's resources) on a
// background thread and answers through a play-services Task with the most probable language's
// ISO 639-1 code, or "und" when that language's probability is below the options' threshold.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.optimaize.langdetect.text.TextObjectFactory;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LanguageIdentification {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "language-id");
        t.setDaemon(true);
        return t;
    });

    private static LanguageDetector detector;
    private static TextObjectFactory textObjectFactory;

    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient(LanguageIdentificationOptions options) {
        final float threshold = options.getConfidenceThreshold();
        return new LanguageIdentifier() {
            @Override
            public Task<String> identifyLanguage(final String text) {
                final TaskCompletionSource<String> result = new TaskCompletionSource<>();
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            result.setResult(identify(text, threshold));
                        } catch (Exception e) {
                            result.setException(e);
                        }
                    }
                });
                return result.getTask();
            }
        };
    }

    /** Runs on EXECUTOR only, so the detector is built once, on first use. */
    private static String identify(String text, float threshold) throws IOException {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                    .build();
            textObjectFactory = CommonTextObjectFactories.forDetectingShortCleanText();
        }
        if (text == null || text.trim().isEmpty()) return LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG;
        List<DetectedLanguage> languages = detector.getProbabilities(textObjectFactory.forText(text));
        if (languages.isEmpty() || languages.get(0).getProbability() < threshold) {
            return LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG;
        }
        return languages.get(0).getLocale().getLanguage();
    }
}
