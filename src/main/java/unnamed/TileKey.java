/*
 * Identifies one tile image by zoom, x, y, layers, time and styles, and builds its request URL
 * once, in the constructor, from the server host.
 */
package unnamed;

final class TileKey {
    int zoom;
    int tileX;
    int tileY;
    String layers;
    String time;
    private String styles;
    String url = null;

    public TileKey(int x, int y, int zoom, String layers, String styles, String time) {
        this.tileX = x;
        this.tileY = y;
        this.zoom = zoom;
        this.layers = layers;
        this.styles = styles;
        this.time = time;

        // A single layer gets a path-style URL with STYLE; a comma-separated list gets the
        // comptile form with LAYERS, TIMES and STYLES.
        String[] multipleLayers = this.layers.split(",");
        String serverHost = MapOverlayManager.getInstance().getServerHost();
        if (multipleLayers.length == 1) {
            String queryStyles = "";
            if (styles != null && styles.length() > 0) {
                queryStyles = String.format("?STYLE=%s", this.styles);
            }

            this.url = String.format("http://%s/swarmweb/tile/%s/%s/%d/%d/%d.png%s", serverHost, this.layers, this.time, this.zoom,
                    this.tileX, this.tileY, queryStyles);
        } else {
            String queryStyles = "";
            if (this.styles != null && this.styles.length() > 0) {
                queryStyles = String.format("&STYLES=%s", this.styles);
            }

            this.url = String.format("http://%s/swarmweb/comptile/%d/%d/%d.png?LAYERS=%s&TIMES=%s%s", serverHost, this.zoom, this.tileX,
                    this.tileY, this.layers, this.time, queryStyles);
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (this == o) {
            result = true;
        } else if (o instanceof TileKey) {
            TileKey key = (TileKey) o;
            boolean xMatch = this.tileX == key.tileX;
            boolean yMatch = this.tileY == key.tileY;
            boolean zoomMatch = this.zoom == key.zoom;
            boolean layerMatch = this.layers.equals(key.layers);
            boolean timeMatch = this.time.equals(key.time);

            if (this.styles != null) {
                if (xMatch && yMatch && zoomMatch && layerMatch && timeMatch && styles.equals(key.styles)) {
                    result = true;
                }
            } else if (xMatch && yMatch && zoomMatch && layerMatch && timeMatch && key.styles == null) {
                result = true;
            }
        }

        return result;
    }
}
