package com.galsadex.mworkstation.zbar;

/**
 * zbar 解出的一个码；peer 是原生 zbar_symbol_t 的句柄，next() 由原生库 zbarjni 实现（本项目不带）
 */
public class Symbol {
    private final long peer;

    Symbol(long peer) {
        this.peer = peer;
    }

    /**
     * 结果列表里下一个码的句柄，到末尾为 0
     */
    native long next();
}
