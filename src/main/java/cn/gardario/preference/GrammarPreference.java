/*
 * Keeps grammar file locations, version and two offline recognition benchmark scores in static
 * fields, filled from PrivatePreference. init loads them once and then registers a
 * GrammarUpdateListener with PrivatePreference; readers see whatever the latest load wrote.
 */
package cn.gardario.preference;

public class GrammarPreference {
    public static double offlineRecognitionBenchmark = -8.0d;
    public static double looseOfflineRecognitionBenchmark = -9.0d;
    public static String grammarOutfile = "";
    public static String grammarDatafile = "";
    public static String grammarSavePath = "";
    public static String grammarVersion = "5.0";

    public static void init(){
        load();
        PrivatePreference.addUpdateListener(new GrammarUpdateListener());
    }

    static void load() {
        // Each current field value is the default, so a missing key leaves that setting unchanged
        // rather than resetting it.
        grammarOutfile = PrivatePreference.getValue("grammar_outfile", grammarOutfile);
        grammarDatafile = PrivatePreference.getValue("grammar_datafile", grammarDatafile);
        grammarSavePath = PrivatePreference.getValue("grammar_save_path", grammarSavePath);
        grammarVersion = PrivatePreference.getValue("grammar_version", grammarVersion);
        // Benchmarks are fetched as strings, defaulting to the current value's text, e.g. "-8.0",
        // and parsed below.
        String offlineBenchmark = PrivatePreference.getValue("offline_recognition_benchmark", String
                .valueOf(offlineRecognitionBenchmark));
        String looseBenchmark = PrivatePreference.getValue("loose_offline_recognition_benchmark", String
                .valueOf(looseOfflineRecognitionBenchmark));
        // malformed values keep the previous benchmark
        if (offlineBenchmark != null && !offlineBenchmark.equals("")) {
            try {
                offlineRecognitionBenchmark = Double.parseDouble(offlineBenchmark);
            } catch (Exception e) {
            }
        }
        // Empty text is skipped before parsing; a stored "-9.5" would replace the -9.0 default.
        if (looseBenchmark != null && !looseBenchmark.equals("")) {
            try {
                looseOfflineRecognitionBenchmark = Double.parseDouble(looseBenchmark);
            } catch (Exception e) {
            }
        }
    }
}
