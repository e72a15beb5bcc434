// Stand-in for PermissionsDispatcher's PermissionRequest: a permission request to go on with or drop.
package permissions.dispatcher;

/**
 * A request that waits for the user's answer to a rationale.
 */
public interface PermissionRequest {

    void proceed();

    void cancel();
}
