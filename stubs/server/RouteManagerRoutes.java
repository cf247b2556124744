// Part of the backend server's stand-in (see BackendServer).
package server;

class RouteManagerRoutes {

	static void register() {
	}
}
