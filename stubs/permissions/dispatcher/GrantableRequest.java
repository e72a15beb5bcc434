// Stand-in for PermissionsDispatcher's GrantableRequest: a permission request that runs its action once granted.
package permissions.dispatcher;

/**
 * A {@link PermissionRequest} that also runs the guarded action when the permission is granted.
 */
public interface GrantableRequest extends PermissionRequest {

    void grant();
}
