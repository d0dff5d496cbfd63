package mrhb.unayoa.projection;

/** Состояние Взгорья одного игрока (один экземпляр на клиенте, один на сервере). */
public class ProjState {
    /**
     * Changed by ProjectionManager on the server and pushed to clients through
     * ProjectionNet.sendState.
     */
    public boolean active = false;
    /** "Импульс": растёт при разгоне, падает при остановке. */
    public int momentum = 0;
}
