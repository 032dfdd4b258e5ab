package scratchA;
import org.junit.Test; import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class AcraProbe { @Test public void init() { com.bratania.cube.CrashReporter.initCrashReporting(RuntimeEnvironment.getApplication()); System.out.println("ACRA OK"); } }
