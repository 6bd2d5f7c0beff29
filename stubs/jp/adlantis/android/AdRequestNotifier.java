// Stand-in for the AdLantis SDK (jp.adlantis.android): what sends request events.
package jp.adlantis.android;

public interface AdRequestNotifier {
}
