// Stand-in for ML Kit's LanguageIdentifier: names the language of a text as an ISO 639-1 code,
// or "und" when no language reaches the confidence threshold.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;

public interface LanguageIdentifier {
    String UNDETERMINED_LANGUAGE_TAG = "und";

    Task<String> identifyLanguage(String text);
}
