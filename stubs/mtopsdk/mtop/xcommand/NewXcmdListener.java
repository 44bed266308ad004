// Stand-in for the mtop SDK's xcmd (server push command) listener interface.
package mtopsdk.mtop.xcommand;

public interface NewXcmdListener {
    void onEvent(NewXcmdEvent event);
}
