// Build helper: registers kotlin-android-extensions 1.9.24 without its "no longer supported" error.
package build.kae;

import java.util.EnumSet;
import java.util.Set;
import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.android.synthetic.AndroidConfigurationKeys;
import org.jetbrains.kotlin.android.synthetic.AndroidExtensionsFeature;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/**
 * Since Kotlin 1.8, kotlin-android-extensions' own AndroidComponentRegistrar first reports
 * "The Android extensions ('kotlin-android-extensions') compiler plugin is no longer supported"
 * as a compile ERROR, then registers its (still shipped) extensions. This registrar does the same
 * registration without that error. Options still go through the plugin's own
 * AndroidCommandLineProcessor (-P plugin:org.jetbrains.kotlin.android:package=...,variant=...).
 */
@SuppressWarnings("deprecation")
public final class AndroidExtensionsRegistrar implements ComponentRegistrar {
  @Override
  public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
    Set<AndroidExtensionsFeature> features =
        configuration.get(AndroidConfigurationKeys.INSTANCE.getFEATURES());
    if (features == null) {
      features = EnumSet.allOf(AndroidExtensionsFeature.class);
    }
    boolean experimental =
        "true".equals(configuration.get(AndroidConfigurationKeys.INSTANCE.getEXPERIMENTAL()));
    if (features.contains(AndroidExtensionsFeature.PARCELIZE)) {
      AndroidComponentRegistrar.Companion.registerParcelExtensions(project);
    }
    if (features.contains(AndroidExtensionsFeature.VIEWS)) {
      AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, experimental, project);
    }
  }
}
