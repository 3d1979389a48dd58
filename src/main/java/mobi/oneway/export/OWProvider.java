package mobi.oneway.export;

import android.support.v4.content.FileProvider;

/**
 * Empty subclass so it can be declared as its own provider entry in the manifest.
 */
public class OWProvider extends FileProvider {
}
