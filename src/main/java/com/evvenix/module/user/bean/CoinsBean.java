package com.evvenix.module.user.bean;

import com.evvenix.module.guess.bean.CurrencyInfoBean;

/**
 * The coin balance answer as the user part reads it; the same answer as the guess part's
 * CurrencyInfoBean.
 */
public class CoinsBean extends CurrencyInfoBean {
}
