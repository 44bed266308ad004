package tb;

/** The extra facts of a follow that its caller hands the follow proxy (none are read by the app's proxy). */
public class FollowExtra {
}
