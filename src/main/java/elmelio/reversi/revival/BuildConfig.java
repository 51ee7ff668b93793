package elmelio.reversi.revival;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
