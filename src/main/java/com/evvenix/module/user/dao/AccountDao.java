package com.evvenix.module.user.dao;

/**
 * Saves the user's bound game account info: the GameInfoDao request under the name the player
 * pages use.
 */
public class AccountDao extends GameInfoDao {
}
