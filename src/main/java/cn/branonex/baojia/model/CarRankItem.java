/*
 * Filled from getRankTypes; key goes back as getRanks' key.
 */
package cn.branonex.baojia.model;

/** A kind of ranking: its title and the key the ranks are asked by. */
public class CarRankItem {
    public String name;
    public String key;
}
