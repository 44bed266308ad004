package tb;

/**
 * Tells whether something kept belongs to the given user.
 */
public interface UserValidator {
    boolean check(String userId);
}
