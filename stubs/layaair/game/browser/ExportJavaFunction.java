// Stand-in for the LayaAir engine's return path of a script call into Java: CallBackToJS prints the
// value and keeps it in ConchJNI.received as "Class.method:value".
package layaair.game.browser;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String methodName, Object value) {
        String s = cls.getSimpleName() + "." + methodName + ":" + value;
        System.out.println("CallBackToJS: " + s);
        ConchJNI.received.add(s);
    }
}
