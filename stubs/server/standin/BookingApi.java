package standin;

/**
 * The booking part of the stand-in, beside TravelApi (whose state it shares: server.travel): hotel rooms,
 * hotel orders, expo tickets, scenery cancel and pay, car insurance. Requests are the api services' form
 * posts; replies carry LifePayApi's envelope.
 */
public class BookingApi {

	private final StandInServer server;

	BookingApi(StandInServer server) throws Exception {
		this.server = server;
	}
}
