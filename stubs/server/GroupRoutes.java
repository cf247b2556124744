// Part of the backend server's stand-in (see BackendServer).
package server;

class GroupRoutes {

	static void register() {
	}
}
