package unnamed;

/**
 * Enumerates memory, disk and network tiers, each holding a packed int color; all() returns a new
 * array in declaration order.
 */
public enum CacheTier {
  MEMORY(0xFF_00_FF_00),
  DISK(0xFF_00_00_FF),
  NETWORK(0xFF_FF_00_00);

  public final int color;

  CacheTier(int color) {
    this.color = color;
  }

  public static CacheTier[] all() {
    return new CacheTier[] {MEMORY, DISK, NETWORK};
  }
}
