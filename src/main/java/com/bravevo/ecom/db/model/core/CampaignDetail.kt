package com.bravevo.ecom.db.model.core

import com.bravevo.ecom.db.model.CampaignDiscountDetail

/**
 * A campaign's discount on the cart has the shape of an order's campaign discount detail.
 */
typealias CampaignDetail = CampaignDiscountDetail
