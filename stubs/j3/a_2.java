// Stand-in for Play in-app updates' install-state listener: it hears each
// com.google.android.play.core.install.InstallState of an update.
package j3;

public interface a_2 {

    void a(Object installState);

}
